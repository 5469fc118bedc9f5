#!/usr/bin/env python3
"""Stand-in for the app's backend: answers its API from data.json, keeps what it is sent.
Usage: server.py [PORT] (default 8080), on 127.0.0.1."""
import json, os, re, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

data = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))
kept = {"/add_device": [], "/api/v1/quiz/submit": []}


class Handler(BaseHTTPRequestHandler):
    def answer(self, result, code=200):
        body = json.dumps(result, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        m = re.fullmatch(r"/api/v1/(category|course)/(-?\d+)/(level|lesson)", url.path)
        if m:
            return self.answer({"result": data[m[3] + "s"].get(m[2], [])})
        if url.path == "/api/v1/news":
            return self.answer({"result": data["news"].get(q.get("cat_id"), [])})
        if url.path == "/api/v1/message":
            return self.answer({"result": data["messages"]})
        if url.path == "/api/v1/sync":
            result = {"rev_id": data["rev_id"], "last_version": data["last_version"]}
            if int(q.get("rev_id", 0)) < data["rev_id"]:
                result["levels"] = data["levels"].get(q.get("cat_id"), [])
                result["lessons"] = data["lessons"].get(q.get("course_id"), [])
            return self.answer(result)
        self.answer({"error": "not found"}, 404)

    def do_POST(self):
        if self.path not in kept:
            return self.answer({"error": "not found"}, 404)
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        kept[self.path].append(form)
        self.answer({"result": len(kept[self.path])})


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
