package info.welnolio.calculadoradefechas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "info.welnolio.calculadoradefechaspaid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "paid";
  public static final int VERSION_CODE = 38;
  public static final String VERSION_NAME = "3.6";
  public static final boolean ADS = false;
}
