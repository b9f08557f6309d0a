/*
 * Models a bank account record with its nested bank and branch, and reduces it to the immutable
 * PostData form, which carries only the branch id plus the account type, number and name. Lombok
 * @Data generates accessors, equals, hashCode and toString for both the outer class and PostData.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.beans.ConstructorProperties;
import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class BankAccountEntity implements Serializable {

    private static final long serialVersionUID = -4689216012103288294L;

    long id;
    int accountType;
    String accountTypeDisplay;
    String accountNumber;
    String accountName;
    int status;

    BankEntity bank;
    BankBranchEntity bankBranch;

    @Data
    public static final class PostData {

        private final long bankBranchId;
        private final int accountType;
        private final String accountNumber;
        private final String accountName;

        @ConstructorProperties({"bankBranchId", "accountType", "accountNumber", "accountName"})
        public PostData(long bankBranchId, int accountType, String accountNumber, String accountName) {
            this.bankBranchId = bankBranchId;
            this.accountType = accountType;
            this.accountNumber = accountNumber;
            this.accountName = accountName;
        }
    }

    /**
     * Needs bankBranch to be set, or getId throws NullPointerException; id, status,
     * accountTypeDisplay and bank are left out of the result.
     */
    public PostData toPostData() {
        return new PostData(bankBranch.getId(), accountType, accountNumber, accountName);
    }
}
