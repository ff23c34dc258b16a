package app.javaversion;

public class JavaVersion {

    // major version of Java, e.g. "1.8" => 8
    public static final int majorVersion;

    static {
        // Dots and underscores both split, so "17.0.2" gives 17; the 1.x form is handled below.
        String[] buildTokens = System.getProperty("java.version").split("[._]");
        int major = Integer.parseInt(buildTokens[0]);
        // Java 8 or lower uses format like "1.8.0_xx"
        majorVersion = major == 1 && buildTokens.length > 1 ? Integer.parseInt(buildTokens[1]) : major;
    }
}
