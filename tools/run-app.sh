#!/usr/bin/env bash
# Starts the app as its host does: MainActivity under Robolectric, with the stand-ins' settings.
# Plays the steps given as the first argument (see README), prints the screen's text tree and
# writes target/screen.png. The auth stand-in's address comes from APPCODE_AUTH_URL.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 tools/prepare.py >/dev/null
mvn -B -ntp -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
    -Dappcode.auth.url="${APPCODE_AUTH_URL:-http://127.0.0.1:8090/api/}" \
    -Dappcode.steps="${1:-}" > target/run-app.log 2>&1 || { cat target/run-app.log; exit 1; }
grep -E '^> |screen drawn' target/run-app.log || true
cat target/screen.txt
