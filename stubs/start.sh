#!/usr/bin/env bash
# Starts the stand-ins for the services belrelia-common talks to, all on loopback; running it
# again does no harm:
# - PostgreSQL (Debian's, installed if absent) on 127.0.0.1:55432, data in /tmp/belrelia-stubs/pg,
#   with the databases fragata, intranet and intererp, their schemas (src/main/resources/sql),
#   GETDATE() (getdate.sql) and the settings rows (*-settings.sql);
# - the JBoss AS 7 console stand-in (JbossConsole.java) on 127.0.0.1:9990;
# - GreenMail (SMTP 127.0.0.1:3025, POP3 127.0.0.1:3110) with the settings' SMTP user, correoint and
#   the tests' copy and blind-copy mailboxes;
# - /java/config.properties, which DB.init() reads, pointing at datasources.properties;
# - run/, the programs' working folder, with the placeholder logo under the logo's share name.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
data=/tmp/belrelia-stubs
port=55432
mkdir -p "$data" "$root/run"

up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_up() { for _ in $(seq 60); do up "$1" && return 0; sleep 1; done; echo "nothing listens on $1" >&2; return 1; }

# PostgreSQL
if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
if [ ! -s "$data/pg/PG_VERSION" ]; then
	install -d -o postgres -m 700 "$data/pg"
	runuser -u postgres -- "$pgbin/initdb" -D "$data/pg" -U postgres -A trust >/dev/null
	printf "listen_addresses = '127.0.0.1'\nport = %s\nunix_socket_directories = ''\n" "$port" >> "$data/pg/postgresql.conf"
fi
if ! up "$port"; then
	touch "$data/pg.log" && chown postgres "$data/pg.log"
	runuser -u postgres -- "$pgbin/pg_ctl" -D "$data/pg" -l "$data/pg.log" -w start >/dev/null
fi
psql() { "$pgbin/psql" -h 127.0.0.1 -p "$port" -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
for db in fragata intranet intererp; do
	if [ -z "$(psql -tAc "select 1 from pg_database where datname = '$db'" postgres)" ]; then
		psql -c "create database $db" postgres
		psql -d "$db" -f "$root/src/main/resources/sql/$db.sql"
		if [ "$db" != fragata ]; then
			psql -d "$db" -f "$root/stubs/getdate.sql" -f "$root/stubs/$db-settings.sql"
		fi
	fi
done

# JBoss AS 7 console stand-in
if ! up 9990; then
	setting() { sed -n "s/^jbossas7\.console\.$1=//p" "$root/stubs/datasources.properties"; }
	setsid nohup java "$root/stubs/JbossConsole.java" 9990 "$(setting user)" "$(setting password)" "$root/stubs/datasources.json" \
		>"$data/console.log" 2>&1 </dev/null &
fi

# GreenMail: the SMTP user of the settings rows, correoint's mailbox, and the tests' copy and blind copy
if ! up 3025; then
	jar=$data/greenmail-standalone-1.6.15.jar
	[ -s "$jar" ] || mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory="$data"
	setsid nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 \
		-Dgreenmail.users.login=email \
		-Dgreenmail.users=fragata:clave-smtp@belrelia.test,compras:clave-compras@belrelia.test,copia:clave-copia@belrelia.test,oculta:clave-oculta@belrelia.test \
		-jar "$jar" >"$data/greenmail.log" 2>&1 </dev/null &
fi

mkdir -p /java
echo "urlProperties=file:$root/stubs/datasources.properties" > /java/config.properties
cp "$root/stubs/logo_empresa_small.png" "$root/run/\\\\203.0.113.16\\Archivos de Intranet\\General\\Logo\\logo_empresa_small.png"

wait_up 9990
wait_up 3025
wait_up 3110
echo "stand-ins up"
