#!/usr/bin/env bash
# Starts Debian's MariaDB on 127.0.0.1:3306 (if it is not running) and makes the database and user
# that the MySQL tests and runs use: appcode_test / appcode / appcode_pw.
set -euo pipefail
if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    for _ in $(seq 60); do
        mysqladmin ping --silent >/dev/null 2>&1 && break
        # mysqld_safe gives up while a server that an earlier run left is still ending: start it again.
        pgrep -f mysqld_safe >/dev/null || (setsid mysqld_safe --user=mysql --bind-address=127.0.0.1 --port=3306 >>/tmp/mariadb.log 2>&1 &)
        sleep 1
    done
    mysqladmin ping --silent >/dev/null
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS appcode_test;
CREATE USER IF NOT EXISTS 'appcode'@'127.0.0.1' IDENTIFIED BY 'appcode_pw';
CREATE USER IF NOT EXISTS 'appcode'@'localhost' IDENTIFIED BY 'appcode_pw';
GRANT ALL PRIVILEGES ON appcode_test.* TO 'appcode'@'127.0.0.1';
GRANT ALL PRIVILEGES ON appcode_test.* TO 'appcode'@'localhost';
FLUSH PRIVILEGES;
SQL
echo "MariaDB ready on 127.0.0.1:3306 (appcode_test, appcode / appcode_pw)"
