package de.melreza.games.fatsquirrel.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Handles calls of all bot controllers and logs them.
 *
 */
public class LoggingHandler implements InvocationHandler {

    /**
     * Each handler keeps its own cache, since targets of different classes share the interface
     * Methods. It maps the proxy's interface Method to the public method found on the target class
     * by name and parameter types.
     */
    private Map<Method, Method> cachedMethodMap = new HashMap<>();

    private Logger logger;
    private Object target;

    public LoggingHandler(Object target) {
        // The logger is named after the target's class, so logging can be configured separately
        // for each bot class.
        this.logger = Logger.getLogger(target.getClass().getName());
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
        /*
        This method gets called each time a method in the proxy class is called.
        Before the actual call is delegated to the target object
        this method is invoked and logs the call as well as its result afterwards.
         */

        String logArguments = argsToString(arguments);

        Method targetMethod = getAndCacheTargetMethod(method);

        // execute wrapped method
        Object result = null;
        try {
            // After a successful call, the method name, the arguments and the result are logged at
            // INFO. A null result adds nothing to the log line.
            result = targetMethod.invoke(target, arguments);
            if (logger.isLoggable(Level.INFO)) {
                logger.info("\t" + targetMethod.getName() + " " + logArguments + ((result == null) ? "" : result.toString()));
            }
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // Unwraps the reflective wrapper, so callers of the proxy see the exception thrown by
            // the target itself. A failed access or argument check has no cause and is thrown as is.
            throw e instanceof InvocationTargetException ? e.getCause() : e;
        }

        return result;
    }

    private Method getAndCacheTargetMethod(Method method) throws Throwable {
        Method targetMethod = null;

        if (!cachedMethodMap.containsKey(method)) {
            // getMethod finds only public methods and throws NoSuchMethodException when the target
            // has no matching one.
            targetMethod = this.target.getClass().getMethod(method.getName(), method.getParameterTypes());
            cachedMethodMap.put(method, targetMethod);
        }
        else {
            targetMethod = cachedMethodMap.get(method);
        }

        return targetMethod;
    }

    private String argsToString(Object[] args) {
        StringBuilder result = new StringBuilder();

        // args is null when the proxied method takes no parameters. Otherwise every argument is
        // followed by one space.
        if (args != null) {
            for (Object object : args) {
                result.append(object.toString()).append(" ");
            }
        }
        return result.toString();
    }
}
