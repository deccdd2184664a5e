/*
 * Parses java.version once into a major version: "1.8.0_292" yields 8 and "17.0.2" yields 17.
 */
package app.runtime;

public class JavaVersion {
	public static final int majorVersion;
	static {
		String versionString = System.getProperty("java.version");
		String[] pts = versionString.split("[._]");
		int rawMajorVersion = Integer.parseInt(pts[0]);
		majorVersion = (rawMajorVersion == 1 && pts.length > 1) ? Integer.parseInt(pts[1]) : rawMajorVersion;
	}
}
