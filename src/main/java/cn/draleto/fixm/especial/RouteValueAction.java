/*
 * Turns a route string into a FIXMMulti of FIXMMap entries, one for each point in the route.
 * Utils.routeParse splits the text into maps. From each map the first key is taken as the element
 * and its value as an optional change. A route-identifier element is folded into the entry of the
 * point before it under "nextroute", while a leading route element gets an entry of its own
 * holding only "nextroute". Each point entry holds "value" and, when non-empty, "change".
 */
package cn.draleto.fixm.especial;

import cn.draleto.fixm.fixmtype.FIXMMap;
import cn.draleto.fixm.fixmtype.FIXMMulti;
import cn.draleto.fixm.fixmtype.IFIXMType;
import cn.draleto.fixm.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RouteValueAction implements EspecialValueAction {

	/**
	 * Matches a whole string of letters, then digits, then letters, for example "AB1C".
	 */
	private static final Pattern patternINOUT = Pattern.compile("([A-Z]+)([0-9]+)([A-Z]+)");
	/**
	 * Matches one character other than P followed by one to four digits, so "J154" and "Q124"
	 * match but "P154" and "MOGEE" do not.
	 */
	private static final Pattern patternROUTE = Pattern.compile("([^P][0-9]{1,4})");
	
	private final static String NEXTROUTE = "nextroute";
	private final static String VALUE = "value";
	private final static String ROUTECHANGE = "change";

	@Override
	@SuppressWarnings("unchecked")
	public IFIXMType action(String msg, Object[] objects) {
		if (Utils.isEmpty(msg)) {
			return null;
		}
		List<Map<String, String>> list = Utils.routeParse(msg);
		List<IFIXMType> listre = new ArrayList<IFIXMType>();
		Map<String,String> forMap;
		for (int i = 0; i < list.size(); i++) {
			forMap = new HashMap<String,String>();
			Map<String, String> map = list.get(i);
			// Only the first key of each parsed map is read; it is the route element.
			String key = map.keySet().iterator().next();
			// 第一个是航路时只作为nextroute，否则与其后各项一样取值、变化与nextroute
			if (i == 0 && isRoute(key)) {
				forMap.put(NEXTROUTE, key);
			} else {
				if(isRoute(key)){
					//已经放入的值的nexroute
					continue;
				}else{
					forMap.put(VALUE, key);
				}
				String value = map.get(key);
				if (!Utils.isEmpty(value)) {
					forMap.put(ROUTECHANGE, value);
				}
				//如果不是最后一个，就获取下一个key，寻求可能出现的nextroute关键字
				if(i<list.size()-1){
					Map<String,String> mapnext = list.get(i+1);
					String keynext = mapnext.keySet().iterator().next();
					if(isRoute(keynext)){
						forMap.put(NEXTROUTE, keynext);
						// Skips the route just stored, so "MOGEE", "Q124", "BVL" become
						// {value=MOGEE, nextroute=Q124} followed by an entry for BVL.
						i++;
					}
				}
			}
			FIXMMap fixmMap = new FIXMMap();
			fixmMap.setMapvalue(forMap);
			listre.add(fixmMap);
		}
		FIXMMulti sequence = new FIXMMulti(listre);
		return sequence;
	}

	/**
	 * Returns true when the whole element matches either pattern; null or empty input returns
	 * false.
	 */
	private static boolean isRoute(String route) {
		if (!Utils.isEmpty(route)) {
			Matcher matcherI = patternINOUT.matcher(route);
			if (matcherI.matches()) {
				return true;
			}
			Matcher matcherR = patternROUTE.matcher(route);
			if (matcherR.matches()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sample run over a full route string; the result is not used.
	 */
	public static void main(String[] args){
		RouteValueAction action = new RouteValueAction();
		action.action("SNTNA2 MOGEE Q124 BVL J154 TCH DCT DDY J158 RAP DCT FAR DCT 50N088W/N0500F350 DCT YGL/N0500F370 DCT 55N070W DCT LOMTA/M085F390 DCT AVUTI DCT 59N050W DCT 60N040W DCT 59N030W DCT 58N020W DCT SUNOT/M086F390 DCT KESIX DCT MIMKU/N0490F390 DCT TLA DCT NATEB UN97 ROKAN UM982 TOPPA DCT REMBA UL607 SPI UT180 PESOV T180 RASVO/N0470F230 T180 UNOKO DCT", null);
	}
}
