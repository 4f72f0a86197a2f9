/*
 * A package-private base that adds an amount type and a scene to the shared info. Subclasses only
 * choose the transaction type.
 */
package wallet.transaction;

abstract class RedPacketTransaction extends BaseTransaction {
    private final RedPacketAmountType amountType;
    private final RedPacketScene scene;

    /**
     * Both enums are stored exactly as given. A null argument is kept as null and is not replaced
     * by UNKNOWN.
     */
    RedPacketTransaction(TransactionInfo info, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(info);
        this.amountType = redPacketAmountType;
        this.scene = redPacketScene;
    }

    public RedPacketScene getScene() {
        return this.scene;
    }

    public RedPacketAmountType getAmountType() {
        return this.amountType;
    }
}
