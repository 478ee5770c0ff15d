/*
 * Converts an Integer into the type that a DataType names and reports whether two Integer values
 * differ, counting null against non-null as a change. Failures are printed and give null.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;
import java.util.Date;

public class IntConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			Integer value =(Integer)obj;
			switch(valuetype){
				case INT:{
					re=value;
					break;
				}
				case LONG:{
					re = new Long(value.intValue());
					break;
				}
				case DOUBLE:{
					re = new Double(value.intValue());
					break;
				}
				case BOOLEAN:{
					// Only positive values give true; 0 and -5 give false.
					re = value.intValue()>0?true:false;
					break;
				}
				case STRING:{
					re= value.toString();
					break;
				}
				case BYTES:{
					// Narrows to a single Byte: 200 becomes -56.
					re = value.byteValue();
					break;
				}
				case DATE:{
					// The int is read as milliseconds since the epoch, so 1000 is one second after
					// it.
					re = new Date(value.intValue());
					break;
				}
				case UNKNOWN:{
					re = value.toString();
					break;
				}
				case BIGDECIMAL:{
					re = new BigDecimal(value.intValue());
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
			Integer d1=(Integer)obj1;
			Integer d2=(Integer)obj2;
			re=d1.compareTo(d2)==0?false:true;
			
		}
		return re;
	}
	

}
