/*
 * Provides database connection settings and publishes them as placeholder values, with one path
 * for each Spring profile. Under the production profile, readConfig is called with each module
 * prefix on one reader over the file named by ralronex.dbconfig. The merged properties then feed a
 * PropertySourcesPlaceholderConfigurer, and DBConfigProperties is bound as configuration
 * properties. Outside production, a DBConfigProperties bean is filled with fixed H2 users and
 * schemas and may be adjusted by an optional DbConfigPostProcessor. Its users and schemas then
 * become db.<module>.user and db.<module>.schema placeholders. Both paths declare the placeholder
 * configurer as a static bean method.
 */
package br.com.ralronex.core.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Profile;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.util.ResourceUtils;

@Configuration
public class DBConfigConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(DBConfigConfiguration.class);

    static {
        // This system property is set once for the whole JVM, when this class is initialized, so
        // it affects every later use of it in the process and not just these beans.
        System.setProperty("oracle.jdbc.useFetchSizeWithLongColumn", "true");
    }

    /**
     * Production profile only. Connection settings come from the external file named by
     * ralronex.dbconfig.
     */
    @Configuration
    @Profile({"production"})
    @EnableConfigurationProperties({DBConfigProperties.class})
    public static class DBConfigProduction {

        // These module prefixes are passed to readConfig; the H2 profile below publishes its
        // db.<module>.* keys for the same module names.
        private static final String PREFIX_COMPRAS           = "compras";
        private static final String PREFIX_CONTABILIDADE     = "contabilidade";
        private static final String PREFIX_AISE              = "aise";
        private static final String PREFIX_SMT               = "smt";
        private static final String PREFIX_PROTOCOLO         = "protocolo";
        private static final String PREFIX_UNICO             = "unico";
        private static final String PREFIX_UNICOSERVER       = "unicoserver";
        private static final String PREFIX_ELOARQUIVO        = "eloarquivo";
        private static final String PREFIX_INTEGRACAOISS     = "integracaoiss";
        private static final String PREFIX_CUSTOS            = "custos";
        private static final String PREFIX_FOLHAPAGAMENTO    = "folhapagamento";

        // The method is static because PropertySourcesPlaceholderConfigurer is a
        // BeanFactoryPostProcessor. Spring creates it before ordinary beans, and a static factory
        // method lets that happen without instantiating DBConfigProduction early.
        @Bean
        public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer(Environment environment)
            throws FileNotFoundException {
            // Lê o arquivo de configuração da localização definida
            String dbconfigLocation = environment.getProperty("ralronex.dbconfig");
            // ResourceUtils.getFile accepts a classpath: location, a URL or a plain path. If the
            // location cannot be resolved to an existing file, the FileNotFoundException
            // propagates and context startup fails. The file is decoded as UTF-8.
            Reader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(ResourceUtils.getFile(dbconfigLocation)), StandardCharsets.UTF_8));

            // Obtém todas configurações do banco de dados como propriedades.
            Properties allProperties = new Properties();
            DBConfigPropertyReader reader = new DBConfigPropertyReader(fileReader);

            // Each putAll overwrites keys already present, so if two prefixes yield the same key,
            // the later one wins; for example, folhapagamento would win over unico.
            allProperties.putAll(reader.readConfig(PREFIX_UNICO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_UNICOSERVER).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_AISE).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_SMT).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_COMPRAS).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_CONTABILIDADE).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_PROTOCOLO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_ELOARQUIVO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_INTEGRACAOISS).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_CUSTOS).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_FOLHAPAGAMENTO).getProperties());
            // Apenas as chaves são registradas, os valores podem conter senhas
            LOG.info("Publishing properties from: " + dbconfigLocation + allProperties.keySet());

            // These properties resolve ${...} placeholders in bean definitions and @Value
            // expressions; they are not added to the Environment.
            PropertySourcesPlaceholderConfigurer result = new PropertySourcesPlaceholderConfigurer();
            result.setProperties(allProperties);

            return result;
        }
    }

    /**
     * Used for every profile except production. DBConfigProperties is built in code with H2 values
     * instead of being read from a file.
     */
    @Configuration
    @Profile({"!production"})
    public static class DBConfigMemory {
        private static final String ORG_H2_DRIVER = "org.h2.Driver";

        @Bean
        public DBConfigProperties dbConfigProperties(Environment environment,
                                                     Optional<DbConfigPostProcessor> dbConfigPostProcessor) {
            // Boolean.valueOf is true only for "true", ignoring case. An unset property therefore
            // gives true, while values such as "yes" or "1" give false.
            Boolean unicoEnabled = Boolean.valueOf(environment.getProperty("ralronex.unico.enabled", "true"));
            DBConfigProperties config = new DBConfigProperties();
            config.setUnicoEnabled(unicoEnabled);
            // Each module gets the same H2 driver and platform, with its own user and schema.
            // Compras uses h2_apice and contabilidade uses h2_siscop, not their module names.
            // Unicoserver is left untouched here.
            config.getUnico().setUser("h2_unico");
            config.getUnico().setSchema("h2_unico");
            config.getUnico().setPlatform("h2");
            config.getUnico().setDriverClassName(ORG_H2_DRIVER);

            config.getAise().setUser("h2_aise");
            config.getAise().setSchema("h2_aise");
            config.getAise().setPlatform("h2");
            config.getAise().setDriverClassName(ORG_H2_DRIVER);

            config.getSmt().setUser("h2_smt");
            config.getSmt().setSchema("h2_smt");
            config.getSmt().setPlatform("h2");
            config.getSmt().setDriverClassName(ORG_H2_DRIVER);

            config.getCompras().setUser("h2_apice");
            config.getCompras().setSchema("h2_apice");
            config.getCompras().setPlatform("h2");
            config.getCompras().setDriverClassName(ORG_H2_DRIVER);

            config.getContabilidade().setUser("h2_siscop");
            config.getContabilidade().setSchema("h2_siscop");
            config.getContabilidade().setPlatform("h2");
            config.getContabilidade().setDriverClassName(ORG_H2_DRIVER);

            config.getProtocolo().setUser("h2_protocolo");
            config.getProtocolo().setSchema("h2_protocolo");
            config.getProtocolo().setPlatform("h2");
            config.getProtocolo().setDriverClassName(ORG_H2_DRIVER);

            config.getEloarquivo().setUser("h2_eloarquivo");
            config.getEloarquivo().setSchema("h2_eloarquivo");
            config.getEloarquivo().setPlatform("h2");
            config.getEloarquivo().setDriverClassName(ORG_H2_DRIVER);

            config.getIntegracaoiss().setUser("h2_integracaoiss");
            config.getIntegracaoiss().setSchema("h2_integracaoiss");
            config.getIntegracaoiss().setPlatform("h2");
            config.getIntegracaoiss().setDriverClassName(ORG_H2_DRIVER);

            config.getCustos().setUser("h2_custos");
            config.getCustos().setSchema("h2_custos");
            config.getCustos().setPlatform("h2");
            config.getCustos().setDriverClassName(ORG_H2_DRIVER);

            config.getFolhaPagamento().setUser("h2_folhapagamento");
            config.getFolhaPagamento().setSchema("h2_folhapagamento");
            config.getFolhaPagamento().setPlatform("h2");
            config.getFolhaPagamento().setDriverClassName(ORG_H2_DRIVER);

            // The post-processor runs before the bean is returned. Its changes are therefore what
            // afterPropertiesSet validates and what the placeholder configurer below publishes.
            if (dbConfigPostProcessor.isPresent()) {
                dbConfigPostProcessor.get().postProcess(config);
            }

            return config;
        }

        // This method is static for the same reason as in production. Its DBConfigProperties
        // parameter makes Spring build that bean, and resolve the optional post-processor, during
        // post-processing; @DependsOn makes that order explicit.
        @Bean
        @DependsOn("dbConfigProperties")
        @Autowired
        public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer(DBConfigProperties dbConfigProperties)
            throws FileNotFoundException {

            // Cria um propriedades com usuário e schema.
            Properties properties = new Properties();
            // Properties rejects null values. A post-processor that clears a module's user or
            // schema makes the matching put throw NullPointerException.
            properties.put("db.unico.user",                     dbConfigProperties.getUnico().getUser());
            properties.put("db.unico.schema",                   dbConfigProperties.getUnico().getSchema());
            properties.put("db.aise.user",                      dbConfigProperties.getAise().getUser());
            properties.put("db.aise.schema",                    dbConfigProperties.getAise().getSchema());
            properties.put("db.smt.user",                       dbConfigProperties.getSmt().getUser());
            properties.put("db.smt.schema",                     dbConfigProperties.getSmt().getSchema());
            properties.put("db.compras.user",                   dbConfigProperties.getCompras().getUser());
            properties.put("db.compras.schema",                 dbConfigProperties.getCompras().getSchema());
            properties.put("db.contabilidade.user",             dbConfigProperties.getContabilidade().getUser());
            properties.put("db.contabilidade.schema",           dbConfigProperties.getContabilidade().getSchema());
            properties.put("db.protocolo.user",                 dbConfigProperties.getProtocolo().getUser());
            properties.put("db.protocolo.schema",               dbConfigProperties.getProtocolo().getSchema());
            properties.put("db.eloarquivo.user",                dbConfigProperties.getEloarquivo().getUser());
            properties.put("db.eloarquivo.schema",              dbConfigProperties.getEloarquivo().getSchema());
            properties.put("db.integracaoiss.user",             dbConfigProperties.getIntegracaoiss().getUser());
            properties.put("db.integracaoiss.schema",           dbConfigProperties.getIntegracaoiss().getSchema());
            properties.put("db.custos.user",                    dbConfigProperties.getCustos().getUser());
            properties.put("db.custos.schema",                  dbConfigProperties.getCustos().getSchema());
            properties.put("db.folhapagamento.user",            dbConfigProperties.getFolhaPagamento().getUser());
            properties.put("db.folhapagamento.schema",          dbConfigProperties.getFolhaPagamento().getSchema());
            // Unlike the production path, values are logged too; here they are only users and
            // schemas.
            LOG.info("Publishing properties: " + properties);

            PropertySourcesPlaceholderConfigurer result = new PropertySourcesPlaceholderConfigurer();
            result.setProperties(properties);

            return result;
        }
    }
}
