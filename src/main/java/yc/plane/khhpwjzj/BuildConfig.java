package yc.plane.khhpwjzj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
