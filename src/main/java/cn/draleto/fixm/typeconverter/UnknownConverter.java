/*
 * Converts any object through its toString text and StringConverter, so 2.5 gives the Double 2.5
 * for DOUBLE but null for INT.
 */
package cn.draleto.fixm.typeconverter;

public class UnknownConverter  implements IConverter{

	@Override
	public Object converterTo(Object obj, String convertway,DataType valuetype) {
		Object re=null;
		try{
			re = obj.toString();
			StringConverter converter = new StringConverter();
			re = converter.converterTo(re, convertway, valuetype);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return re;
	}



	@Override
	public boolean isCHGD(Object obj1, Object obj2) {
		// Any pair that is not both null counts as changed, even equal values.
		if(obj1==null&&obj2==null){
			return false;
		}
		return true;
	}
	

}
