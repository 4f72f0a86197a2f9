/*
 * Supplies the app's shared services through BaseAppFactory overrides: a proxied listener
 * broadcaster, a listener registry, channel config, log sink, HTML-to-text converter, database and
 * text converter. Channel config, log sink and database come from getInstance or getDatabase
 * calls, so repeated calls can share one object. The broadcaster and registry are made new on each
 * call.
 */
package app.cache.provider;

import android.text.Html;

import app.cache.AppLogger;
import app.cache.event.ChannelRegistry;
import app.cache.event.ListenerBroadcasterImpl;
import app.cache.event.ListenerInvocationHandler;
import app.config.BaseAppFactory;
import app.db.Database;
import app.event.listener.ListenerBroadcaster;
import app.event.registry.ListenerRegistry;
import app.html.HtmlConverter;
import app.log.LogSink;
import app.net.NetTextConverter;
import app.net.codec.ChannelConfig;
import app.sync.timestamp.ServiceRegistry;
import app.text.convert.TextConverterImpl;

import com.lanvevo.android.cache.CacheDatabases;

import java.lang.reflect.Proxy;

/**
 * 基础应用工厂实现类
 */
public class CacheAdapter extends BaseAppFactory {
    @Override
    public ListenerBroadcaster createListenerBroadcaster() {
        // Each call builds a new broadcaster, and every call made through the returned proxy goes
        // to ListenerInvocationHandler, which wraps this impl.
        ListenerBroadcasterImpl impl = new ListenerBroadcasterImpl();
        ListenerInvocationHandler invocationHandler = new ListenerInvocationHandler(impl);
        // getInterfaces lists only the interfaces ListenerBroadcasterImpl declares itself, so the
        // cast works only if ListenerBroadcaster is among them.
        return (ListenerBroadcaster) Proxy.newProxyInstance(ListenerBroadcasterImpl.class.getClassLoader(), ListenerBroadcasterImpl.class
            .getInterfaces(), invocationHandler);
    }

    @Override
    public ListenerRegistry createListenerRegistry() {
        return new ChannelRegistry();
    }

    @Override
    public ChannelConfig createChannelConfig() {
        return ServiceRegistry.getInstance();
    }

    @Override
    public LogSink createLogSink() {
        return AppLogger.getInstance();
    }

    @Override
    public HtmlConverter createHtmlConverter() {
        return new HtmlConverter() {
            @Override
            public String convert(String source) {
                // Html.fromHtml parses the markup, and toString keeps only its text, so tags are
                // dropped and entities decoded.
                return Html.fromHtml(source).toString();
            }
        };
    }

    @Override
    public Database createDatabase() {
        return CacheDatabases.getDatabase();
    }

    @Override
    public TextConverterImpl createTextConverter() {
        return new NetTextConverter();
    }

}
