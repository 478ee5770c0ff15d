#!/bin/bash
# 安装并启动 FIXM 服务所需的 MariaDB 与 ActiveMQ（Debian 软件包），
# 建立 integrate 库与用户 fixm，导入 conf/db/integrate.sql。可重复执行。以 root 运行。
set -e
cd "$(dirname "$0")/.."

need=""
command -v mariadbd >/dev/null 2>&1 || need="$need mariadb-server"
[ -x /usr/bin/activemq ] || need="$need activemq"
if [ -n "$need" ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q $need
fi

# MariaDB
mysqladmin ping >/dev/null 2>&1 || service mariadb start
for i in $(seq 1 30); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS integrate DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'fixm'@'localhost' IDENTIFIED BY 'fixm';
CREATE USER IF NOT EXISTS 'fixm'@'127.0.0.1' IDENTIFIED BY 'fixm';
GRANT ALL ON integrate.* TO 'fixm'@'localhost';
GRANT ALL ON integrate.* TO 'fixm'@'127.0.0.1';
SQL
mariadb integrate < conf/db/integrate.sql

# ActiveMQ：启用 main 实例（tcp://127.0.0.1:61616）
[ -e /etc/activemq/instances-enabled/main ] || ln -s /etc/activemq/instances-available/main /etc/activemq/instances-enabled/main
mq_up() { (exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null; }
mq_up || service activemq start
for i in $(seq 1 60); do mq_up && break; sleep 1; done
mq_up || { echo "ActiveMQ 未能在 61616 端口启动" >&2; exit 1; }
echo "MariaDB 与 ActiveMQ 已启动"
