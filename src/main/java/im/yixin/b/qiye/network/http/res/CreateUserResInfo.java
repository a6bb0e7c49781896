package im.yixin.b.qiye.network.http.res;

/**
 * The answer to creating the user: the same session data as a login.
 */
public class CreateUserResInfo extends LoginResInfo {
}
