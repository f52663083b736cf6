/*
 * Reinterprets a string from one code page as another, returning it unchanged when any argument is
 * null, a code page is empty, or both match.
 */
package Zalrino.DataServer.ETC;

/**
 * 문자열 CodePage 변환하는 파일
 */
public class StringEncoding {
	public static String fnChangeCodePage(String strOriginal,
			String strFromCodePage, String strToCodePage) throws Exception {
		String strRet = null;

		if ((strOriginal == null) || (strFromCodePage == null)
				|| (strToCodePage == null) || (strFromCodePage.length() == 0)
				|| (strToCodePage.length() == 0)) {
			strRet = strOriginal;
		} else {
			try {
				if (strFromCodePage.equals(strToCodePage)) {
					strRet = strOriginal;
				} else {
					// Bytes encoded in the source page are decoded as the target page; an
					// unsupported name becomes a generic Exception.
					strRet = new String(strOriginal.getBytes(strFromCodePage),
							strToCodePage);
				}
			} catch (Exception e) {
				throw new Exception("can't change encoding from " + strFromCodePage + " to " + strToCodePage);
			}
		}

		return strRet;
	}
}
