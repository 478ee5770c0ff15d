/*
 * Loads every row of a table named after a class's lowercased simple name into beans of that
 * class.
 */
package cn.draleto.fixm.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.BeanListHandler;

public class HikariDAO {

	/**
	 * 查询类名对应的表（如 FIXM_Logic -> fixm_logic），结果封装为该类的对象
	 * 
	 * @param where 条件语句，如 " where isvalid=1 "
	 */
	public <T> List<T> findAll(Connection c, Class<T> clazz, String where) throws SQLException {
		String sql = "select * from " + clazz.getSimpleName().toLowerCase();
		if (where != null) {
			// The clause is appended verbatim with no separator, so it must begin with a space.
			sql = sql + where;
		}
		return new QueryRunner().query(c, sql, new BeanListHandler<T>(clazz));
	}
}
