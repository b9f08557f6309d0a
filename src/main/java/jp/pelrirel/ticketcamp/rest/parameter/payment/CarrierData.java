package jp.pelrirel.ticketcamp.rest.parameter.payment;

import lombok.Getter;

/**
 * 携帯キャリア決済用パラメータ
 */
public class CarrierData extends PointAvailablePaymentData {
    @Getter
    @Carrier
    String carrier;

    /**
     * @param carrier キャリア. {@link Carrier}を参照すること
     * @param pointAmount ポイント使用量
     * @param guaranteePlan 延長保証プランを使用するか否か
     */
    public CarrierData(@Carrier String carrier, int pointAmount, boolean guaranteePlan) {
        // This method name selects carrier billing; which carrier is used travels separately in
        // carrier.
        super("carrier_authorize", pointAmount, guaranteePlan);
        this.carrier = carrier;
    }
}
