/*
 * Data holder linking a MobilePhoneEntity to a PIN code, IVR phone number and holding time, with
 * accessors generated by Lombok @Data.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import lombok.Data;

@Data
public class MobilePhoneIVREntity {
  private long id;
  private MobilePhoneEntity mobilePhone;
  private String pinCode;
  private String ivrPhoneNumber;
  private int ivrHoldingTime;
}
