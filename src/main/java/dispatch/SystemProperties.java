package dispatch;

abstract class SystemProperties {
    static void setFlag(String name, boolean value) {
        System.setProperty(name, String.valueOf(value));
    }
}
