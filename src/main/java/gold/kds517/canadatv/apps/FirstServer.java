package gold.kds517.canadatv.apps;

/**
 * The servers a login can go to. MainActivity picks a server's URL by ordinal (first and third
 * take user and password, second is the code login), and value is appended to preference keys so
 * each server keeps its own credentials and settings.
 */
public enum FirstServer {
    first(""), second("_second"), third("_third");

    public final String value;

    FirstServer(String value) {
        this.value = value;
    }
}
