/*
 * Turns a call written as text into a map and reads SAP table rows as strings. parseSQL2 drops the
 * first four characters and stores the name before the first "(" under "function". It then passes
 * the text inside to parseParameter2, which splits it on commas outside single quotes into a list
 * under "parameter". Each further "KEY(...)" group after a ")" is parsed recursively into a list
 * under KEY. The other methods read the current JCO.Table row and escape or replace substrings.
 */
package Zalrino.DataServer.DataAccessors;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;


public class DBUtilSAP {
	public static String replaceString(String inData, String oldString, String newString) {
		int i = 0;

		if ((inData == null) || (oldString == null) || (newString == null))
			return inData;

		while (i >= 0) {
			i = inData.indexOf(oldString, i);
			if (i < 0)
				return inData;
			inData = inData.substring(0, i) + newString + inData.substring(i + oldString.length());
			i += newString.length();
		}

		return inData;
	}

	/**
	 * Take param "'a','b') T(x,y". The ')' after 'b' starts the nested group: the text from three
	 * places on, "T(x,y", gives key T with [x, y]. param is then cut to "'a','b'", which gives [a,
	 * b] under sType. Quoted values lose their outer quotes, and "''" inside them becomes "'". An
	 * empty param adds nothing to the map.
	 */
	public static void parseParameter2(HashMap hmFunction, String sType, String param) {
		boolean quoted = false;
		String field = "";
		String sParams = "";
		String sKey = "";
		List lstParam = new ArrayList();

		for (int i = 0; i < param.length(); i++) {
			field = field + param.charAt(i);

			if (param.charAt(i) == '\'')
				quoted = !quoted;

			// i + 3 skips the current character, the ')' and one more, taken to be the separator
			// before the next key.
			if (!quoted && i < param.length() - 1 && param.charAt(i + 1) == ')') {
				sParams = param.substring(i + 3);
				sKey = sParams.substring(0, sParams.indexOf("(")).trim();
				sParams = sParams.substring(sParams.indexOf("(") + 1).trim();
				parseParameter2(hmFunction, sKey, sParams);
				// Cutting param here ends the outer loop at this character, so the nested text is
				// not read twice.
				param = param.substring(0, i + 1);
			}

			// A field ends at an unquoted comma or at the last character. The comma is dropped and
			// the text is trimmed.
			if ((!quoted && param.charAt(i) == ',') || i + 1 == param.length()) {
				if (field.substring(field.length() - 1, field.length()).equals(","))
					field = field.substring(0, field.length() - 1).trim();
				else
					field = field.substring(0, field.length()).trim();

				if (field.startsWith("'")) {
					field = field.substring(1, field.length() - 1);
				}
				if (field.indexOf("''") > -1)
					field = replaceString(field, "''", "'");

				lstParam.add(field.trim());
				hmFunction.put(sType, lstParam);

				field = "";
			}
		}
	}

	public static HashMap parseSQL2(String sSql) throws Exception {

		HashMap hmFunction = new HashMap();
		String sFuncName = "";
		String sParams = "";

		try {
			sSql = sSql.substring(4).trim();

			sFuncName = sSql.substring(0, sSql.indexOf("(")).trim();
			sParams = sSql.substring(sSql.indexOf("(") + 1, sSql.length() - 1).trim();
			hmFunction.put("function", sFuncName);
			parseParameter2(hmFunction, "parameter", sParams);
		} catch (Exception e) {
			throw new Exception(e.toString());
		}

		return hmFunction;
	}


	/**
	 * Reads the row the table is on, using 0-based field indexes, and keeps each value as
	 * getString returns it. An exception stops the loop and is printed, and the values read so far
	 * are returned.
	 */
	public static Vector fnGetCurrentRowDataListFromJDBCResultSet(JCO.Table RS) throws Exception {

		if (RS == null) {
			return null;
		}

		Vector Ret = new Vector();

		try {
			int nCount = RS.getMetaData().getFieldCount();
	
			if (nCount > 0) {
				for (int nIndex = 0; nIndex < nCount; nIndex++) {
					String strFieldValue = null;
					strFieldValue = RS.getString(nIndex);
					Ret.add(strFieldValue);
				}
			} else {
				return Ret;
			}
		} catch (Exception e) {
			System.out.println("saprowdata:" + e.getMessage());
		}
		
		return Ret;
	}

	/**
	 * Puts a backslash before each of | * ^ $ + ?, so "a|b" becomes "a\|b" and these characters
	 * lose their regex meaning. No replacement adds a character that a later step handles, so
	 * nothing is escaped twice.
	 */
	public static String convertSplitString(String sSplit) {
		sSplit = replaceStr(sSplit, "|", "\\|");
		sSplit = replaceStr(sSplit, "*", "\\*");
		sSplit = replaceStr(sSplit, "^", "\\^");
		sSplit = replaceStr(sSplit, "$", "\\$");
		sSplit = replaceStr(sSplit, "+", "\\+");
		sSplit = replaceStr(sSplit, "?", "\\?");
		return sSplit;

	}

	/**
	 * Builds the result in one pass over content. When nothing matches, from_idx stays 0 and
	 * content is copied whole.
	 */
	public static String replaceStr(String content, String old_str, String new_str) {
		StringBuffer rtn = new StringBuffer();
		int from_idx = 0;
		int to_idx = 0;
		while ((to_idx = content.indexOf(old_str, from_idx)) >= 0) {
			rtn.append(content.substring(from_idx, to_idx));
			rtn.append(new_str);
			from_idx = to_idx + old_str.length();
		}
		if (from_idx == 0) {
			rtn.append(content);
		} else {
			if (from_idx < content.length()) {
				rtn.append(content.substring(from_idx));
			}
		}
		return rtn.toString();
	}

}
