/*
 * Rules for matching a converted row to goods info.
 */
package kd.imc.sim.formplugin.bill.botp;

/**
 * Codes are compared as text; the tests pass rules as "0" to "4".
 */
public enum MatchRulesEnum {

    DEFAULT("0", "物料优先，其次物料分类"),
    MATCH_NAME("1", "按物料"),
    MATCH_TYPE_NAME("2", "按物料分类"),
    MATCH_TYPE_SOURCE("3", "按物料分类并取分类名称"),
    MATCH_EXPENSE_ITEM("4", "按费用项目");

    private final String code;
    private final String value;

    MatchRulesEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /** 未知或为空的编码取 DEFAULT */
    public static MatchRulesEnum getValueByCode(String code) {
        // Linear scan over the five constants; equals on the stored code returns false for a null
        // argument, so null ends at DEFAULT.
        for (MatchRulesEnum rule : values()) {
            if (rule.code.equals(code)) {
                return rule;
            }
        }
        // An unknown code such as "9" falls back to DEFAULT instead of failing.
        return DEFAULT;
    }
}
