// Stand-in for the htsmart wristband SDK's text notification (htsmart wristband SDK, not served): a type code and the text, handed to command.CompletableHelper
package message;

public class TextMessageRequest {

    private byte type;

    private String content;

    public void setType(byte type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
