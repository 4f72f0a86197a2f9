/*
 * Holds one process-wide set of service objects that startup code installs with setters and other
 * code reads through getters. The single instance is created when the class loads and returned by
 * getInstance. Most services sit in this object's own fields and stay null until their setter
 * runs. The clock, the repository and the service factory are passed straight through to the
 * AppComponents singleton instead, so they are shared with any code that uses that singleton
 * directly. No getter creates a missing service, and nothing here checks for null or takes a lock.
 */
package app.config4;

import app.session.Clock;
import app.settings3.Repository;
import app.net.exec.RequestExecutor;
import app.util.collect.AppComponents;
import app.util.collect.TaskProvider;
import app.util2.TokenStore;
import app.core.Cache;
import app.core.ConfigStore;
import app.core.DataStore;
import app.core.DefaultConfig;
import app.core.LogLevel;
import app.core.ServiceFactoryContract;
import app.core.format.Formatter;
import app.core.runtime.Engine;
import app.core.runtime.Notifier;
import app.core.runtime.Reporter;
import app.core.runtime.Scheduler;
import app.device.DeviceInfoSource;
import app.device.TextFilter;
import app.service.loader.CountdownLoader;
import app.security.codec.Base64Coder;
import app.security.codec.Compressor;
import core.common.base.lib.store.cipher.MessageCipher;

public final class AppConfig {
    /**
     * Built during class initialisation, so getInstance never returns null and needs no lock.
     */
    private static final AppConfig instance = new AppConfig();
    private ConfigStore configStore;
    private DataStore dataStore;
    /**
     * The only field whose starting value comes from elsewhere: getLogLevel returns what
     * DefaultConfig.getDefault() gave at construction until setLogLevel replaces it.
     */
    private LogLevel logLevel = DefaultConfig.getDefault();
    private Scheduler scheduler;

    private Engine engine;
    private TaskProvider taskProvider;
    private Notifier notifier = null;
    private RequestExecutor requestExecutor;
    private TokenStore tokenStore;
    private Cache cache;
    private Reporter reporter;
    private ComponentProvider componentProvider;
    private Formatter formatter;
    private TextFilter textFilter;
    private DeviceInfoSource currentUser;
    private CountdownLoader normalizer;
    private MessageCipher cryptoService;
    private Compressor cipher;
    private Base64Coder encoder;


    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Protected rather than private, so subclasses can be built, but getInstance only ever returns
     * the plain AppConfig created above.
     */
    protected AppConfig() {
    }

    /**
     * Looked up on every call rather than cached, so each delegating accessor reaches whatever
     * AppComponents.getInstance() returns at that moment.
     */
    private AppComponents components() {
        return AppComponents.getInstance();
    }

    public void setReporter(Reporter reporter) {
        this.reporter = reporter;
    }

    public void setNotifier(Notifier notifier) {
        this.notifier = notifier;
    }

    /**
     * There is no matching getter here; the repository is kept only in AppComponents.
     */
    public void setRepository(Repository repository) {
        components().setRepository(repository);
    }

    /**
     * Returns this object's own engine field, set by setEngine. That field is separate from the
     * engine slot in AppComponents, which getServiceFactory reads.
     */
    public Engine getEngine() {
        return this.engine;
    }

    public ConfigStore getConfigStore() {
        return this.configStore;
    }

    /**
     * Reads the engine slot of AppComponents and casts it. It throws ClassCastException if
     * something other than a ServiceFactoryContract was stored there, and returns null if nothing
     * was stored.
     */
    public ServiceFactoryContract getServiceFactory() {
        return (ServiceFactoryContract) components().getEngine();
    }

    public Cache getCache() {
        return this.cache;
    }

    public Scheduler getScheduler() {
        return this.scheduler;
    }

    public TokenStore getTokenStore() {
        return this.tokenStore;
    }

    public ComponentProvider getComponentProvider() {
        return this.componentProvider;
    }

    public Reporter getReporter() {
        return this.reporter;
    }

    public DataStore getDataStore() {
        return this.dataStore;
    }

    public Formatter getFormatter() {
        return this.formatter;
    }

    /**
     * Read from AppComponents, so it returns whatever clock setClock below last passed on.
     */
    public Clock getClock() {
        return components().getClock();
    }

    public TaskProvider getTaskProvider() {
        return this.taskProvider;
    }

    public RequestExecutor getRequestExecutor() {
        return this.requestExecutor;
    }

    public Notifier getNotifier() {
        return this.notifier;
    }

    public LogLevel getLogLevel() {
        return this.logLevel;
    }

    public void setClock(Clock clock) {
        components().setClock(clock);
    }

    public void setConfigStore(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * Stores the factory in the engine slot of AppComponents, not in this object's engine field,
     * so getEngine does not see it.
     */
    public void setServiceFactory(ServiceFactoryContract serviceFactory) {
        components().setEngine(serviceFactory);
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public void setComponentProvider(ComponentProvider componentProvider) {
        this.componentProvider = componentProvider;
    }

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Although it is named setTask, it fills the field that getTaskProvider returns.
     */
    public void setTask(TaskProvider task) {
        this.taskProvider = task;
    }

    public void setRequestExecutor(RequestExecutor exec) {
        this.requestExecutor = exec;
    }

    public void setTokenStore(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    /**
     * Cleans text for the search index (TextFormatter).
     */
    public TextFilter getTextFilter() {
        return this.textFilter;
    }

    public void setTextFilter(TextFilter textFilter) {
        this.textFilter = textFilter;
    }

    /**
     * Gives the uuids of new messages and requests.
     */
    public DeviceInfoSource getCurrentUser() {
        return this.currentUser;
    }

    public void setCurrentUser(DeviceInfoSource currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Turns phone numbers from the address book into country code and number.
     */
    public CountdownLoader getNormalizer() {
        return this.normalizer;
    }

    public void setNormalizer(CountdownLoader normalizer) {
        this.normalizer = normalizer;
    }

    /**
     * Encrypts and decrypts private chat text.
     */
    public MessageCipher getCryptoService() {
        return this.cryptoService;
    }

    public void setCryptoService(MessageCipher cryptoService) {
        this.cryptoService = cryptoService;
    }

    /**
     * Packs a signed request's payload before it is encoded (gzip; the request says "gz").
     */
    public Compressor getCipher() {
        return this.cipher;
    }

    public void setCipher(Compressor cipher) {
        this.cipher = cipher;
    }

    public Base64Coder getEncoder() {
        return this.encoder;
    }

    public void setEncoder(Base64Coder encoder) {
        this.encoder = encoder;
    }
}
