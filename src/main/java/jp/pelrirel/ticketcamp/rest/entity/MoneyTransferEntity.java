/*
 * Serializable data holder for a money transfer record; Lombok @Data generates getters, setters,
 * equals, hashCode and toString.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class MoneyTransferEntity implements Serializable {
  /**
   * Declared explicitly so Java serialization does not derive an id from the class layout.
   */
  private static final long serialVersionUID = 503054285681452400L;
  long id;
  int status;
  int amount;
  int transferFee;
  @Nullable String receiptNo;
  /**
   * Lombok keeps the getter name isTransferCompleted() but names the setter
   * setTransferCompleted().
   */
  boolean isTransferCompleted;
  String transferStatusDisplay;
  @Nullable BankAccountEntity bankAccount;
  Date createdAt;
  @Nullable Date approvedAt;
  @Nullable Date expiredAt;
}
