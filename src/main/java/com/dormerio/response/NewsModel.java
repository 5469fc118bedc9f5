/*
 * Gson fills the result list from the news response in NetworkManager.
 */
package com.dormerio.response;

import com.dormerio.structure.News;

import java.util.List;

public class NewsModel {
    public List<News> result;
}
