#!/usr/bin/env python3
"""Stand-in for the image download server (outside code, not part of the app).

DownloadService fetches UrlUtils.remotePath(id): remote_path_prefix ("http://localhost:8080/")
+ the key path (has_multiple_keys is true) + "/" + id, where id is UrlUtils.imageUrl(file),
i.e. "<key path>/images/<file>". So GET /fruit_flies/fruit_flies/images/sample1.png is
answered with src/main/assets/fruit_flies/images/sample1.png: the sample keys' own image files,
served in place, nothing copied. Any other path gets 404.

Start from the project root:  python3 stubs/download_server.py [port]   (port defaults to 8080)
"""
import http.server
import os
import sys
import urllib.parse

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")


class Handler(http.server.SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=ASSETS, **kwargs)

    def send_head(self):
        # "/<key path>/<key path>/images/<file>" -> "<key path>/images/<file>"
        parts = urllib.parse.urlsplit(self.path).path.lstrip("/").split("/", 1)
        if len(parts) != 2 or not parts[1].startswith(parts[0] + "/images/") \
                or not os.path.isfile(self.translate_path("/" + parts[1])):
            self.send_error(404)
            return None
        self.path = "/" + parts[1]
        return super().send_head()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving %s on http://localhost:%d/" % (os.path.normpath(ASSETS), port))
    server.serve_forever()
