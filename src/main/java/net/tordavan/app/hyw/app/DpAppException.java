package net.tordavan.app.hyw.app;

/**
 * Checked exception of the app: raised when a server reply can not be parsed.
 */
public class DpAppException extends Exception {

	private static final long serialVersionUID = 1L;

	private DpAppException(Exception excp) {
		super(excp);
	}

	/**
	 * JSON 解析异常
	 */
	public static DpAppException json(Exception e) {
		return new DpAppException(e);
	}
}
