/*
 * Runs the three command-line tools end to end, each in a child JVM whose working directory is a
 * temporary folder. The test builds a conf tree in that folder from the project's conf files plus
 * test-only properties, node lists and a Lua extension. The loader then fills fixm_logic, and SQL
 * patches the loaded rows with source columns and test values. The generator writes one XML file,
 * and the validator judges that file together with a deliberately broken one. xml_validate is also
 * called in-process with stdout captured. Rows tagged with the test version are deleted in a
 * finally block.
 */
package cn.draleto.fixm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.draleto.fixm.db.HikariDB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 三个工具：LoadXSDNodes 导入节点、GenTestDataXml 生成测试 XML、XSDValidator 校验
 */
public class ToolsTest {

	/**
	 * Passed as the only argument to every tool and used as the key in each properties file, in
	 * xsdhead.xml and in the nodes directory name, so the cleanup can delete exactly these rows.
	 */
	private static final String VERSION = "coretest";

	/**
	 * JUnit creates a fresh directory for the test and deletes it afterwards; because it is the
	 * child's working directory, relative paths such as conf/ and ./xml resolve inside it.
	 */
	@TempDir
	Path dir;

	/**
	 * Executes the statements in the given order on one connection from the "integrate" pool,
	 * which try-with-resources closes even if a statement throws.
	 */
	private static void sql(String... sqls) throws Exception {
		try (Connection c = HikariDB.getDBInstance().getConnection("integrate")) {
			for (String s : sqls) {
				c.createStatement().execute(s);
			}
		}
	}

	/**
	 * Creating the parent directories first lets nested paths such as
	 * nodes/coretest/xsd_flight.txt be written in one call; existing files are overwritten, which
	 * the config.xml rewrite relies on.
	 */
	private void write(String file, String text) throws Exception {
		Path p = dir.resolve(file);
		Files.createDirectories(p.getParent());
		Files.write(p, text.getBytes("UTF-8"));
	}

	/** 以子进程在工作目录 dir 中运行工具（工具以 System.exit 结束） */
	private String run(String mainclass) throws Exception {
		// The log sits in dir and is named after the main class, for example
		// cn.draleto.fixm.LoadXSDNodes.log.
		File log = dir.resolve(mainclass + ".log").toFile();
		// Uses the same java binary and classpath as the test JVM, so the tool sees the same
		// classes. Stderr is merged into the log, so one file holds the whole failure output.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), mainclass, VERSION)
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		// 出错时 main 抛出异常，但连接池线程使进程不退出
		boolean exited = p.waitFor(60, TimeUnit.SECONDS);
		// A child still running after 60 seconds is killed so it cannot outlive the test; exited
		// stays false and the assertion below fails with the log text.
		if (!exited) {
			p.destroyForcibly();
		}
		String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// Short-circuiting means exitValue is only called after the process has exited, since it
		// throws on a running process.
		assertTrue(exited && p.exitValue() == 0, out);
		return out;
	}

	@Test
	public void loadGenerateAndValidate() throws Exception {
		// conf/db must exist before the copy. Files.copy refuses an existing target, which the
		// fresh temp directory rules out.
		Files.createDirectories(dir.resolve("conf/db"));
		for (String f : new String[] { "config.xml", "db/integrate.properties" }) {
			Files.copy(Paths.get("conf", f), dir.resolve("conf").resolve(f));
		}
		// lua 目录不以 / 结尾；呼号经 lua 转为小写
		Path config = dir.resolve("conf/config.xml");
		// The replace only changes the file if the copied config contains that exact text;
		// otherwise the config is written back unchanged.
		write("conf/config.xml", new String(Files.readAllBytes(config), "UTF-8").replace("./extension/</", "./extension</"));
		// ident wraps the lower-cased value in a tag named by t.key, which is how CCA1234 is
		// expected to come out as cca1234 in the generated XML.
		write("extension/tools.lua", "function ident(t)\n  return '<' .. t.key .. '>' .. string.lower(t.value) .. '</' .. t.key .. '>'\nend\n");
		// Made absolute because the child runs in dir, where a relative src/test path would not
		// resolve.
		String xsd = new File("src/test/resources/xsd/Fixm.xsd").getAbsolutePath();
		write("conf/xsdversion.properties", VERSION + "=" + xsd + "\n");
		write("conf/xsdfield.properties", VERSION + "=fb\n");
		write("conf/xmlpath.properties", VERSION + "=./xml\n");
		// The namespace declarations stored under the version element are expected to appear
		// verbatim on the generated root element.
		write("conf/xsdhead.xml", "<xsdhead><" + VERSION + ">xmlns:fx=\"http://www.fixm.aero/flight/4.2\" xmlns:fb=\"http://www.fixm.aero/base/4.2\"</"
				+ VERSION + "></xsdhead>");
		// Node paths use -> between levels, one path per line. The sequence file lists fx:Flight's
		// children after <----> in the same shape as a fixm_order node_order value.
		write("nodes/" + VERSION + "/xsd_flight.txt", "fx:Flight->fx:aircraftIdentification\nfx:Flight->fx:departure->fx:aerodrome->fx:locationIndicator\n");
		write("nodes/" + VERSION + "/attri_flight.txt", "fx:Flight->flightType<---->x\n");
		write("nodes/" + VERSION + "/sequence_flight.txt", "fx:Flight<---->fb:uniqueMessageIdentifier->fx:aircraftIdentification->fx:departure\n");
		try {
			run("cn.draleto.fixm.LoadXSDNodes");
			// The trailing xmlkey= is completed by each statement's quoted key.
			String where = " where version='" + VERSION + "' and xmlkey=";
			// The loader creates the rows but leaves them without source data; these updates
			// attach a column and a test value to each, and the Lua file and function to the
			// callsign row.
			sql("update fixm_logic set src_column='CALLSIGN', testvalue='CCA1234', fileextension='tools.lua', convextension='ident'" + where + "'aircraftIdentification'",
					"update fixm_logic set src_column='DEP', testvalue='ZBAA'" + where + "'locationIndicator'",
					"update fixm_logic set src_column='FTYPE', testvalue='SCHEDULED'" + where + "'flightType'");

			run("cn.draleto.fixm.GenTestDataXml");
			// listFiles returns null if ./xml was never created, so a generator that wrote nothing
			// fails here or on the length check.
			File[] files = dir.resolve("xml").toFile().listFiles();
			assertEquals(1, files.length);
			String xml = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
			assertTrue(xml.contains("<fx:Flight xmlns:fx=\"http://www.fixm.aero/flight/4.2\" xmlns:fb=\"http://www.fixm.aero/base/4.2\" flightType=\"SCHEDULED\">"), xml);
			assertTrue(xml.contains("<fx:aircraftIdentification>cca1234</fx:aircraftIdentification>"), xml);
			assertTrue(xml.contains("<fx:locationIndicator>ZBAA</fx:locationIndicator>"), xml);

			// Written only after the generator's output was counted, so it does not disturb the
			// one-file assertion; it is expected to fail validation.
			write("xml/broken.xml", "<fx:Flight xmlns:fx=\"http://www.fixm.aero/flight/4.2\"><fx:gate/></fx:Flight>");
			String out = run("cn.draleto.fixm.XSDValidator");
			// The validator prints each file name, then "  ->  ", then true or false.
			assertTrue(out.contains(files[0].getName() + "  ->  true"), out);
			assertTrue(out.contains("broken.xml  ->  false"), out);

			// 单个文件的校验 xml_validate
			PrintStream stdout = System.out;
			// stdout is swapped for a buffer to read xml_validate's messages and restored in
			// finally, so a throw cannot leave System.out redirected.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			System.setOut(new PrintStream(buf, true, "UTF-8"));
			try {
				new XSDValidator().xml_validate(xsd, files[0].getPath());
				new XSDValidator().xml_validate(xsd, dir.resolve("xml/broken.xml").toString());
			} finally {
				System.setOut(stdout);
			}
			String checked = buf.toString("UTF-8");
			// The valid file is checked first, so the captured text must start with the success
			// message and later contain the failure one.
			assertTrue(checked.startsWith("Good! XML文件通过XSD文件校验成功！") && checked.contains("XML文件通过XSD文件校验失败！"), checked);
		} finally {
			sql("delete from fixm_logic where version='" + VERSION + "'", "delete from fixm_order where version='" + VERSION + "'");
		}
	}
}
