/*
 * Picks a converter by the DataType of the value being converted, through one shared factory
 * instance that is created on the first getInstance call.
 */
package cn.draleto.fixm.typeconverter;

public class ConverterFactory {
	private static ConverterFactory factory = null;

	public static ConverterFactory getInstance() {
		if (factory == null) {
			factory = new ConverterFactory();
		}
		return factory;
	}

	private ConverterFactory() {

	}
	
	/**
	 * Builds a new converter on each call, meant for source values of the given type; a null type
	 * gives null.
	 */
	public IConverter getConverter(DataType valuetype){
		if(null==valuetype){
			return null;
		}
		IConverter converter=null;
		switch(valuetype){
			case INT:{
				converter=new IntConverter();
				break;
			}
			case LONG:{
				converter =new LongConverter();
				break;
			}
			case DOUBLE:{
				converter =new DoubleConverter();
				break;
			}
			case BOOLEAN:{
				converter =new BooleanConverter();
				break;
			}
			case STRING:{
				converter =new StringConverter();
				break;
			}
			case BYTES:{
				converter =new BytesConverter();
				break;
			}
			case DATE:{
				converter =new DateConverter();
				break;
			}
			case UNKNOWN:{
				converter =new UnknownConverter();
				break;
			}
			case BIGDECIMAL:{
				converter =new BigdecimalConverter();
				break;
			}
			default:break;
		}
		return converter;
	}

	

}
