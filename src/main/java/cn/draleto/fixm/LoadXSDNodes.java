/*
 * Loads node-definition text files from ./nodes into database tables through the integrate
 * connection. Each entry under ./nodes is treated as a version directory, and each line of a file
 * becomes one INSERT. Lines from attri* files become attribute rows and lines from xsd* files
 * become element rows, both in fixm_logic; lines from sequence* files become fixm_order rows. All
 * statements are batched on a single connection and committed in groups. When a file fails, its
 * uncommitted batch is discarded and loading continues with the next file.
 */
package cn.draleto.fixm;

import cn.draleto.fixm.db.HikariDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class LoadXSDNodes {

	public static void main(String[] args) {
		try {
			HikariDB db = HikariDB.getDBInstance();
			Connection c = db.getConnection("integrate");
			// Auto-commit is turned off so that batches are committed explicitly and a failing
			// file's pending rows can be rolled back.
			c.setAutoCommit(false);
			Statement statement = c.createStatement();
			File f = new File("./nodes");
			File[] versiondirs = null;
			if (!f.exists() || !f.isDirectory()) {
				System.out.println("There is no dir: ./nodes");
				return;
			} else {
				versiondirs = f.listFiles();
			}
			List<File> executeDirs = new ArrayList<File>();
			// Arguments choose version directories by case-insensitive name. Arguments that match
			// nothing are ignored, and the contains check stops a directory from being added
			// twice.
			if (args != null && args.length > 0) {
				for (String arg : args) {
					for (File tmpver : versiondirs) {
						if (arg.equalsIgnoreCase(tmpver.getName())
								&& !executeDirs.contains(tmpver)) {
							executeDirs.add(tmpver);
						}
					}
				}
			} else {
				for (File tmpver : versiondirs) {
					executeDirs.add(tmpver);
				}
			}
			for (File verdir : executeDirs) {
				String version = verdir.getName();

				File[] txtfiles = verdir.listFiles();
				for (File txt : txtfiles) {
					try (BufferedReader br = new BufferedReader(
								new InputStreamReader(new FileInputStream(txt),
										"UTF-8"))) {
						String filename = txt.getName();
						String lineTxt = null;
						int count = 0;
						while ((lineTxt = br.readLine()) != null) {
							StringBuffer sql = new StringBuffer();
							if (filename.startsWith("attri")) {
								sql = new StringBuffer(
										"insert into fixm_logic(xsdnode,xmlkey,isvalid,isnode,isproperty,src_db,src_table,splitsign,version) values (");
								sql.append("'");
								// Example: the line "a->ns:b<---->x" gives the node "a->ns:b" and
								// the xmlkey "b". The row is flagged isnode 0 and isproperty 1.
								String[] splits = lineTxt.split("<---->");
								String node = splits[0];
								sql.append(node);
								sql.append("','");
								String[] keysets = node.split("->");
								String xmlkey = keysets[keysets.length - 1];
								if (xmlkey.contains(":")) {
									// Only the piece after the first colon is kept as the key, so
									// any namespace prefix is dropped.
									xmlkey = xmlkey.split(":")[1];
								}
								sql.append(xmlkey);
								sql.append("',1,0,1,'INTEGRATE','INTEGRATE_FLIGHT_INFO','->','");
								sql.append(version);
								sql.append("')");
							} else if (filename.startsWith("sequence")) {
								sql = new StringBuffer(
										"insert into fixm_order(xsdnode,node_order,isvalid,splitsign,version) values (");
								sql.append("'");
								String[] splits = lineTxt.split("<---->");
								String node = splits[0];
								// The first piece is the node path and the last piece is the order
								// value. A line without the separator uses the same text for both.
								String xmlkey = splits[splits.length - 1];
								sql.append(node);
								sql.append("','");
								sql.append(xmlkey);
								sql.append("',1,'->','");
								sql.append(version);
								sql.append("')");
							} else if (filename.startsWith("xsd")) {
								sql = new StringBuffer(
										"insert into fixm_logic(xsdnode,xmlkey,isvalid,isnode,isproperty,src_db,src_table,splitsign,version) values (");
								sql.append("'");
								sql.append(lineTxt);
								sql.append("','");
								// For xsd files the whole line is the node path. The row is
								// flagged isnode 1 and isproperty 0, the reverse of the attri
								// rows.
								String[] keysets = lineTxt.split("->");
								if (keysets[keysets.length - 1].contains(":")) {
									String xmlkey = keysets[keysets.length - 1]
											.split(":")[1];
									sql.append(xmlkey);
								} else {
									sql.append(keysets[keysets.length - 1]);
								}
								sql.append("',1,1,0,'INTEGRATE','INTEGRATE_FLIGHT_INFO','->','");
								sql.append(version);
								sql.append("')");
							}
							// 不是 attri、sequence、xsd 开头的文件没有语句
							if (sql.length() == 0)
								continue;
							statement.addBatch(sql.toString());
							// count reaches 11 after eleven statements, so the twelfth one
							// triggers execute and commit. Each mid-file batch therefore holds
							// twelve statements.
							if (count > 10) {
								statement.executeBatch();
								c.commit();
								count = 0;
							} else {
								count++;
							}
						}
						// Any statements left after the last full batch are flushed here. count is
						// 0 only when nothing is pending.
						if (count > 0) {
							statement.executeBatch();
							c.commit();
						}
						System.out.println("read the file end:" + txt);
					} catch (Exception e) {
						e.printStackTrace();
						System.err.println("read errors :" + e);
						// 出错的文件不留下未提交的行
						statement.clearBatch();
						c.rollback();
					}
				}

			}
			c.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.exit(0);
	}

}
