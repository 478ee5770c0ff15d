/*
 * Converts a Double into the type that a DataType names and reports whether two Double values
 * differ, counting null against non-null as a change. Any failure is printed and gives null.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;
import java.util.Date;

public class DoubleConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			Double value =(Double)obj;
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
					re = value;
					break;
				}
				case BOOLEAN:{
					// intValue truncates, so 0.9 maps to false.
					re = value.intValue()>0?true:false;
					break;
				}
				case STRING:{
					re= value.toString();
					break;
				}
				case BYTES:{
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
					// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
					// 0.1000000000000000055511151231257827...
					re = new BigDecimal(value.doubleValue());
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
		if(obj1==null&&obj2==null){
			re=false;
		}else if(obj1==null||obj2==null){
			re=true;
		}else{
			Double d1=(Double)obj1;
			Double d2=(Double)obj2;
			// compareTo treats NaN as equal to NaN and -0.0 as smaller than 0.0, so the first pair
			// counts as unchanged and the second as changed.
			re=d1.compareTo(d2)==0?false:true;
			
		}
		return re;
	}
	

}
