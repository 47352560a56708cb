#!/usr/bin/env python3
"""STAND-IN for an Ollama server (no language model here): POST /api/chat with "stream": false
answers {"model", "message": {"role": "assistant", "content"}, "done": true}, the content built
from the request it got: what was asked, how large the code context is, and the last user message
echoed inside a ```kotlin block (so the app's code-block insertion can be tried). Standard library
only.

    python3 stubs/ollama_server.py --port 11434
    then set the Ollama address in Settings to http://127.0.0.1:11434
"""
import argparse, json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def answer(request):
    messages = request.get("messages") or []
    system = next((m.get("content", "") for m in messages if m.get("role") == "system"), "")
    question = next((m.get("content", "") for m in reversed(messages) if m.get("role") == "user"), "")
    context = system.split("Mevcut kod bağlamı:", 1)[1].strip() if "Mevcut kod bağlamı:" in system else ""
    lines = context.splitlines()
    summary = ("Kod bağlamı %d satır; ilk satır: %s" % (len(lines), lines[0])) if lines else "Kod bağlamı yok."
    echoed = question.replace('"', "'").replace("\n", " ")
    return ('Yanıt (%s): "%s"\n%s\nGeçmişte %d mesaj var.\n\n```kotlin\nfun yanit() {\n    println("%s")\n}\n```'
            % (request.get("model", ""), question, summary, len(messages) - 1, echoed))


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if self.path.rstrip("/") != "/api/chat":
            self.send_error(404)
            return
        try:
            request = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)))
        except ValueError:
            self.send_error(400, "invalid JSON")
            return
        reply = {"model": request.get("model", ""), "done": True,
                 "message": {"role": "assistant", "content": answer(request)}}
        data = json.dumps(reply, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=11434)
    args = parser.parse_args()
    print("ollama stand-in on http://127.0.0.1:%d" % args.port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", args.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
