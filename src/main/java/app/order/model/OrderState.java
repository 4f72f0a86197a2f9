/*
 * Extends the order contract with the state an order carries: payment, shipping, refund, gift,
 * urgency and tax flags; carrier, tracking and coupon codes; an address; and a Credentials-based
 * status. withAddress returns OrderState, so that call can be chained.
 */
package app.order.model;

import app.geo.CountdownInfo;
import app.privacy.ProfileInfo;
import app.user.model.Credentials;
import com.google.common.base.Optional;

public interface OrderState extends OrderBase {

    void setRetryCount(Integer retryLimit);

    boolean isPending();

    void setReference(String prefix);

    void setCode(String code);

    Optional<Integer> getPriority();

    /**
     * Priority, quantity and retry count are set as boxed Integer values, and priority and
     * quantity are read back through Optional getters, so an implementation can report an unset
     * value as absent.
     */
    void setPriority(Integer priority);

    boolean isRefundable();

    String getCarrier();

    boolean isCarrierSet();

    void setCarrier(String memberTitle);

    void clear();

    String getCouponCode();

    void setCouponCode(String couponCode);

    boolean isPaid();

    boolean isCancelled();

    void setStatus(Credentials enabled);

    boolean isExpired();

    String getMemo();

    OrderState withAddress(CountdownInfo verified);

    void resetDefaults();

    Optional<Integer> getWeight();

    Optional<String> getLabelOptional();

    void setStatusDetail(Credentials text);

    Optional<Integer> getQuantity();

    boolean isReturnable();

    void setQuantity(Integer note);

    boolean isShipped();

    void setTrackingCode(String hidden);

    String getTrackingCode();

    void setTimestamp(long timestamp);

    Optional<String> getTag();

    CountdownInfo getAddress();

    boolean isGift();

    Optional<String> getLabel2();

    String getDescription();

    ProfileInfo setDescription(String ownerCreator);

    boolean isUrgent();

    void setLabel(String label);

    boolean isDiscounted();

    void setNote(String userEntity);

    String getNote();

    boolean isTaxed();

    void setTaxCode(String sourceFile);

    void setActive(boolean removable);
}
