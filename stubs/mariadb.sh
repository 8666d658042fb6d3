#!/bin/bash
# Stand-in for the project's MySQL database server: the real MariaDB server from Debian's
# packages, on 127.0.0.1:3306, with database OREO, table TEST_USERS and the account
# exampleuser / PASSWORD_PLACEHOLDER that pool.db.SamplePoolUsage and the JDBC tests use.
# Run as root; safe to run again (the table is recreated each time).
set -e

if ! dpkg -s mariadb-server 2>/dev/null | grep -q '^Status: install ok installed'; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
	service mariadb start >/dev/null
fi
for i in $(seq 60); do
	mysqladmin ping >/dev/null 2>&1 && break
	sleep 1
done
mysqladmin ping >/dev/null

mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS OREO;
DROP TABLE IF EXISTS OREO.TEST_USERS;
CREATE TABLE OREO.TEST_USERS (test_user_id INT NOT NULL PRIMARY KEY, last_name VARCHAR(64));
INSERT INTO OREO.TEST_USERS VALUES (1, 'Adams'), (2, 'Baker'), (3, 'Clark');
CREATE USER IF NOT EXISTS 'exampleuser'@'localhost';
CREATE USER IF NOT EXISTS 'exampleuser'@'127.0.0.1';
ALTER USER 'exampleuser'@'localhost' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
ALTER USER 'exampleuser'@'127.0.0.1' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT ALL PRIVILEGES ON OREO.* TO 'exampleuser'@'localhost';
GRANT ALL PRIVILEGES ON OREO.* TO 'exampleuser'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
echo "MariaDB ready on 127.0.0.1:3306 (database OREO)"
