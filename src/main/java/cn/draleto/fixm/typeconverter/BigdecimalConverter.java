/*
 * Converts a BigDecimal into the Java type that a DataType names, narrowing or reformatting the
 * value as needed; a failed cast or conversion is printed and null is returned.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;
import java.util.Date;

public class BigdecimalConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			BigDecimal value =(BigDecimal)obj;
			switch(valuetype){
				case INT:{
					re=value.intValue();
					break;
				}
				case LONG:{
					re = value.longValue();
					break;
				}
				case DOUBLE:{
					re = value.doubleValue();
					break;
				}
				case BOOLEAN:{
					// intValue truncates toward zero first, so 0.7 gives false and only values of
					// at least 1 give true.
					re = value.intValue()>0?true:false;
					break;
				}
				case STRING:{
					re= value.toString();
					break;
				}
				case BYTES:{
					// Gives one narrowed Byte, not an array: 300 becomes 44.
					re = value.byteValue();
					break;
				}
				case DATE:{
					re = new Date(value.longValue());
					break;
				}
				case UNKNOWN:{
					re = value.toString();
					break;
				}
				case BIGDECIMAL:{
					re = value;
				}
				default:break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return re;
	}
	
	

}
