#!/usr/bin/env python3
"""Stand-in for the messages server, which can't be had here.

On each request it builds the messages database (table messages: id, message, date, important)
from a file of lines "text<TAB>MM/dd/yyyy<TAB>1 or 0" and serves it at
http://localhost:8642/messages?type=N, where the app's messages_server setting points.
Usage: python3 stubs/messages_server.py stubs/messages.txt
"""
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if not self.path.startswith("/messages?type="):
            return self.send_error(404)
        db = sqlite3.connect(":memory:")
        db.execute("CREATE TABLE messages (id INTEGER PRIMARY KEY, message TEXT, date TEXT, important INTEGER)")
        with open(sys.argv[1]) as f:
            rows = [line.rstrip("\n").split("\t") for line in f if line.strip()]
        db.executemany("INSERT INTO messages (message, date, important) VALUES (?, ?, ?)", rows)
        data = db.serialize()
        self.send_response(200)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


HTTPServer(("localhost", 8642), Handler).serve_forever()
