-- integrate 库：FIXM 映射表（由 bin/servers.sh 导入，可重复执行）
CREATE TABLE IF NOT EXISTS fixm_logic (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	xsdnode VARCHAR(1000),
	xmlkey VARCHAR(255),
	convextension VARCHAR(1000),
	valueextension VARCHAR(1000),
	extensionkey VARCHAR(255),
	isnode INT DEFAULT 0,
	isproperty INT DEFAULT 0,
	isvalid INT DEFAULT 1,
	islist INT DEFAULT 0,
	ismulti INT DEFAULT 0,
	ischoice INT DEFAULT 0,
	valuesplit VARCHAR(32),
	containref INT DEFAULT 0,
	version VARCHAR(32),
	fileextension VARCHAR(255),
	splitsign VARCHAR(32),
	res1 VARCHAR(255),
	res2 VARCHAR(255),
	res3 VARCHAR(255),
	res4 VARCHAR(255),
	lastmodified TIMESTAMP NULL,
	src_db VARCHAR(64),
	src_table VARCHAR(64),
	src_column VARCHAR(64),
	testvalue VARCHAR(1000)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS fixm_order (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	xsdnode VARCHAR(1000),
	isvalid INT DEFAULT 1,
	property_order VARCHAR(2000),
	node_order VARCHAR(2000),
	splitsign VARCHAR(32),
	res1 VARCHAR(255),
	res2 VARCHAR(255),
	version VARCHAR(32)
) DEFAULT CHARSET=utf8mb4;
