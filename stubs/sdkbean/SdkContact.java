// Stand-in for the htsmart wristband2 SDK's contact bean (htsmart wristband SDK, not served)
package sdkbean;

public class SdkContact {

    private String name;
    private String number;

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
