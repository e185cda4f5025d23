/*
 * Copy rules from goods info to a converted row: "1" always copies the goods value, "2" copies it
 * when it is not blank, anything else keeps the row's value.
 */
package kd.imc.sim.common.dto.goodsinfo;

public class GoodsInfoBotpConfigDTO {

    private String goodsCode;
    private String goodsName;
    private String specification;
    private String unit;
    private String policyLogo;
    private String policyContants;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPolicyLogo() {
        return policyLogo;
    }

    public void setPolicyLogo(String policyLogo) {
        this.policyLogo = policyLogo;
    }

    public String getPolicyContants() {
        return policyContants;
    }

    public void setPolicyContants(String policyContants) {
        this.policyContants = policyContants;
    }
}
