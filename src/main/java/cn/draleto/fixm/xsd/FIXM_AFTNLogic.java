package cn.draleto.fixm.xsd;

/**
 * Extends AbstractLogic with one extra string field, src_key, read and written through plain
 * accessors.
 */
public class FIXM_AFTNLogic extends AbstractLogic {


    private String src_key;

    public String getSrc_key() {
        return src_key;
    }

    public void setSrc_key(String src_key) {
        this.src_key = src_key;
    }
}
