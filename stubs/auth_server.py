#!/usr/bin/env python3
"""STAND-IN for the app's sign-in server (not the real service): serves login.php and register.php
under any path prefix, with the JSON that AuthRepository sends and reads. Users live in memory
(or in the JSON file given with --db). Standard library only.

    python3 stubs/auth_server.py --port 8090
    then run the app with -Dappcode.auth.url=http://127.0.0.1:8090/api/
"""
import argparse, hashlib, json, os, secrets, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

lock = threading.Lock()
users = []
db_path = None


def digest(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode(), bytes.fromhex(salt), 100_000).hex()


def public(user):
    return {"id": user["id"], "username": user["username"], "email": user["email"], "fullName": user.get("fullName")}


def register(body):
    username = (body.get("username") or "").strip()
    email = (body.get("email") or "").strip().lower()
    password = body.get("password") or ""
    if not username or not email or not password:
        return 400, {"success": False, "message": "Kullanıcı adı, e-posta ve şifre gerekli"}
    with lock:
        if any(u["username"] == username or u["email"] == email for u in users):
            return 409, {"success": False, "message": "Bu kullanıcı adı veya e-posta zaten kayıtlı"}
        salt = secrets.token_hex(16)
        user = {"id": len(users) + 1, "username": username, "email": email, "fullName": body.get("fullName"),
                "salt": salt, "hash": digest(password, salt)}
        users.append(user)
        save()
    return 200, {"success": True, "message": "Kayıt başarılı", "token": secrets.token_hex(24), "user": public(user)}


def login(body):
    email = (body.get("email") or "").strip().lower()
    password = body.get("password") or ""
    with lock:
        user = next((u for u in users if u["email"] == email), None)
    if user is None or digest(password, user["salt"]) != user["hash"]:
        return 401, {"success": False, "message": "E-posta veya şifre hatalı"}
    return 200, {"success": True, "message": "Giriş başarılı", "token": secrets.token_hex(24), "user": public(user)}


def save():
    if db_path:
        with open(db_path, "w", encoding="utf-8") as f:
            json.dump(users, f)


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        routes = {"login.php": login, "register.php": register}
        route = routes.get(self.path.rstrip("/").rsplit("/", 1)[-1])
        try:
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
            status, reply = (route(body) if route else (404, {"success": False, "message": "Bulunamadı"}))
        except (ValueError, AttributeError):
            status, reply = 400, {"success": False, "message": "Geçersiz JSON"}
        data = json.dumps(reply, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    global db_path
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8090)
    parser.add_argument("--db", help="JSON file that keeps the users between runs")
    args = parser.parse_args()
    db_path = args.db
    if db_path and os.path.exists(db_path):
        users.extend(json.load(open(db_path, encoding="utf-8")))
    print("auth stand-in on http://127.0.0.1:%d/api/" % args.port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", args.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
