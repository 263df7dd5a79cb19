/*
 * Stored payment method pairing a code with its display name.
 */
package com.orange.pluglib.entity;

import com.orange.pluglib.database.Model;

public class PaymentEntity extends Model{
    public String payment_code;

    public String payment_name;
}
