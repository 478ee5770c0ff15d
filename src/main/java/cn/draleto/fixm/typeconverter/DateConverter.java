/*
 * Converts a Date to the requested DataType through its millisecond timestamp, and reports whether
 * two Dates differ.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;
import java.util.Date;

public class DateConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			Date value =(Date)obj;
			switch(valuetype){
				case INT:{
					// 毫秒数超出 int 时转换失败，不截断
					re=Math.toIntExact(value.getTime());
					break;
				}
				case LONG:{
					re = value.getTime();
					break;
				}
				case DOUBLE:{
					re = new Double(value.getTime());
					break;
				}
				case BOOLEAN:{
					// True when the input lies before the current instant.
					re = value.before(new Date());
					break;
				}
				case STRING:{
					// The STRING, BYTES and UNKNOWN targets all yield null.
					re= null;
					break;
				}
				case BYTES:{
					re = null;
					break;
				}
				case DATE:{
					re = value;
					break;
				}
				case UNKNOWN:{
					re = null;
					break;
				}
				case BIGDECIMAL:{
					// With no break here, control falls into default, which only breaks, so the
					// result stays the BigDecimal of the millisecond count.
					re =new BigDecimal(value.getTime());
				}
				default:break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return re;
	}



	@Override
	public boolean isCHGD(Object obj1, Object obj2) {
		boolean re=false;
		// Dates are compared with compareTo, that is by their timestamps. Two nulls are unchanged
		// and one null is changed.
		if(obj1==null&&obj2==null){
			re=false;
		}else if(obj1==null||obj2==null){
			re=true;
		}else{
			Date d1=(Date)obj1;
			Date d2=(Date)obj2;
			re=d1.compareTo(d2)==0?false:true;
			
		}
		return re;
	}
	

}
