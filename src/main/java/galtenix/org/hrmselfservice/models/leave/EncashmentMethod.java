package galtenix.org.hrmselfservice.models.leave;

/**
 * Held only in an unexposed Encasement field, so it never reaches the JSON.
 */
public enum  EncashmentMethod {
    PAYROLL,
    CASH,
    M_PESA
}
