/*
 * Converts a Boolean to the requested DataType, mapping true to one and false to zero in the
 * numeric forms, and reports whether two Boolean values differ.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;
import java.util.Date;

public class BooleanConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			// A non-Boolean input throws ClassCastException, which is printed, and null is
			// returned. A null input fails the same way on unboxing in the numeric cases.
			Boolean value =(Boolean)obj;
			switch(valuetype){
				case INT:{
					re = value?1:0;
					break;
				}
				case LONG:{
					re = value?1L:0L;
					break;
				}
				case DOUBLE:{
					re = value?1.0:0.0;
					break;
				}
				case BOOLEAN:{
					re = value;
					break;
				}
				case STRING:{
					re= value.toString();
					break;
				}
				case BYTES:{
					re = value?1:0;
					break;
				}
				case DATE:{
					// The DATE result is the current time and does not depend on the input.
					re = new Date();
					break;
				}
				case UNKNOWN:{
					re = value.toString();
					break;
				}
				case BIGDECIMAL:{
					re = value?new BigDecimal(1):new BigDecimal(0);
					break;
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
		// Two nulls count as unchanged and exactly one null as changed, so (null, true) gives
		// true.
		if(obj1==null&&obj2==null){
			re=false;
		}else if(obj1==null||obj2==null){
			re=true;
		}else{
			Boolean d1=(Boolean)obj1;
			Boolean d2=(Boolean)obj2;
			re=d1.compareTo(d2)==0?false:true;
		}
		return re;
	}
	

}
