/*
 * Converts a byte array by decoding it as text with the platform default charset and parsing that
 * text, and detects changes by comparing two arrays byte by byte. A parse failure is printed and
 * gives null.
 */
package cn.draleto.fixm.typeconverter;

import java.math.BigDecimal;

public class BytesConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			byte[] value =(byte[])obj;
			switch(valuetype){
				case INT:{
					re=Integer.valueOf(new String(value));
					break;
				}
				case LONG:{
					re = Long.valueOf(new String(value));
					break;
				}
				case DOUBLE:{
					re = Double.valueOf(new String(value));
					break;
				}
				case BOOLEAN:{
					// True for any non-empty array, so the bytes of "0" also give true.
					re = value.length>0;
					break;
				}
				case STRING:{
					re= new String(value);
					break;
				}
				case BYTES:{
					re = value;
					break;
				}
				case UNKNOWN:{
					re = new String(value);
					break;
				}
				case BIGDECIMAL:{
					// Parsing through Double and then BigDecimal.valueOf keeps short decimals
					// exact: "0.1" gives 0.1.
					re =BigDecimal.valueOf(Double.valueOf(new String(value)));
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
			byte[] val1=(byte[])obj1;
			byte[] val2=(byte[])obj2;
			// A difference in length counts as a change before any byte is compared.
			int len = val1.length;
			if(len!=val2.length){
				re=true;
			}else{
				for(int i=0;i<len;i++){
					if(val1[i]!=val2[i]){
						re=true;
						break;
					}
				}
			}
		}
		return re;
	}
	

}
