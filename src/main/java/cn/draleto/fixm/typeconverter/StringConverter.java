/*
 * Parses a String into the type that a DataType names and decides whether two strings differ,
 * treating null and blank text as the same. Failures are printed and give null.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;

public class StringConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			String value =(String)obj;
			switch(valuetype){
				case INT:{
					// Parsing is strict: " 5" or "5.0" throws, so INT gives null.
					re=new Integer(value);
					break;
				}
				case LONG:{
					re = new Long(value);
					break;
				}
				case DOUBLE:{
					re = new Double(value);
					break;
				}
				case BOOLEAN:{
					// Any non-blank text is true, including "false" and "0".
					re = value!=null&&value.trim().length()>0?true:false;
					break;
				}
				case STRING:{
					re= value;
					break;
				}
				case BYTES:{
					// Encodes with the platform default charset.
					re = value.getBytes();
					break;
				}
				case DATE:{
					re = null;
					break;
				}
				case UNKNOWN:{
					re = value.toString();
					break;
				}
				case BIGDECIMAL:{
					re = new BigDecimal(value);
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
		}else{
			// A null compared with "" or "  " counts as unchanged.
			if(obj1==null){
				String d2=(String)obj2;
				if("".equals(d2.trim())){
					re=false;
				}else{
					re = true;
				}
			}else if(obj2==null){
				String d1=(String)obj1;
				if("".equals(d1.trim())){
					re=false;
				}else{
					re = true;
				}
			}else{
				String d1=(String)obj1;
				String d2=(String)obj2;
				// The comparison is exact and case-sensitive: "a" and "A" differ.
				int i =d1.compareTo(d2);
				if(i==0){
					re=false;
				}else{
					re=true;
				}
			}
		}
		return re;
	}
	

}
