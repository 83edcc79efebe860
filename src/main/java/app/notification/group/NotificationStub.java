/*
 * Provides a static init method whose body is empty, so calling it changes nothing.
 */
package app.notification.group;

public abstract class NotificationStub
{
    public static void init() {
    }
}
