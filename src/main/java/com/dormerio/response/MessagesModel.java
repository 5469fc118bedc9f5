/*
 * Gson fills the result list from the private messages response in NetworkManager.
 */
package com.dormerio.response;

import com.dormerio.structure.PrivateMessage;

import java.util.List;

public class MessagesModel {
    public List<PrivateMessage> result;
}
