package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * TicketParser re-reads a nested category by its "id" and "name" keys.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CategoryLeafEntity implements Serializable {

    private static final long serialVersionUID = -5241134419553259244L;

    long id;
    String name;
}
