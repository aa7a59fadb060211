package galtenix.org.hrmselfservice.models.leave;

/**
 * Held in an unexposed Encasement field, so Gson never writes it; the status sheet's update sends its
 * name as payment_mode.
 */
public enum  EncashmentMethod {
    PAYROLL,
    CASH,
    M_PESA
}
