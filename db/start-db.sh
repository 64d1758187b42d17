#!/usr/bin/env bash
# Starts the local MariaDB of the DISA sample (Debian's mariadb-server, run as root), creates the
# database and its user, and loads src/main/resources/db/disa_schema.sql (tables and sample rows)
# when the tables are not there yet. If MariaDB already runs, it only makes sure of the database,
# the user and the schema. --reset loads the schema again, putting back the sample rows.
set -euo pipefail
cd "$(dirname "$0")/.."

DB_NAME=disa
DB_USER=disa
DB_PASS=disa
SCHEMA=src/main/resources/db/disa_schema.sql

if ! mariadb-admin --protocol=socket ping >/dev/null 2>&1; then
  if [ ! -d /var/lib/mysql/mysql ]; then
    mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  nohup mariadbd-safe --user=mysql >/dev/null 2>&1 &
  for _ in $(seq 1 60); do
    mariadb-admin --protocol=socket ping >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin --protocol=socket ping >/dev/null
fi

mariadb --protocol=socket -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
SQL

tables=$(mariadb --protocol=socket -uroot -N -e \
  "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='$DB_NAME' AND table_name='DISA_GRAMMAR'")
if [ "$tables" = "0" ] || [ "${1:-}" = "--reset" ]; then
  mariadb --protocol=socket -uroot --default-character-set=utf8mb4 "$DB_NAME" < "$SCHEMA"
  echo "[DISA] schema loaded into database '$DB_NAME'"
fi
echo "[DISA] MariaDB is up: database '$DB_NAME', user '$DB_USER' on localhost:3306"
