/*
 * Diffie-Hellman key agreement over a fixed prime with generator 2. generatePublicKey must run
 * first: it creates a fresh key pair, keeps the private half in an instance field and returns the
 * public value. computeSharedSecret then combines that private key with the peer's public value
 * and returns a 32-byte secret. Both methods log any exception and return null.
 */
package app.crypto;

import app.log.AsyncLog;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

public class DhKeyExchange extends KeyExchange {
    private static final BigInteger generator = new BigInteger("2");
    private static final BigInteger prime = new BigInteger("171718397966129586011229151993178480901904202533705695869569760169920539808075437788747086722975900425740754301098468647941395164593810074170462799608062493021989285837416815548721035874378548121236050948528229416139585571568998066586304075565145536350296006867635076744949977849997684222020336013226588207303");
    private static final DHParameterSpec paramSpec = new DHParameterSpec(prime, generator);
    private DHPrivateKey privateKey;

    @Override
    public byte[] generatePublicKey() {
        try {
            KeyPairGenerator pairgen = KeyPairGenerator.getInstance("DH");
            pairgen.initialize(paramSpec);
            KeyPair pair = pairgen.generateKeyPair();
            this.privateKey = (DHPrivateKey) pair.getPrivate();
            // toByteArray uses two's complement, so a leading zero byte appears when the top bit
            // is set. computeSharedSecret parses the value as unsigned, so that byte does not
            // affect the result.
            return ((DHPublicKey) pair.getPublic()).getY().toByteArray();
        } catch (Exception e) {
            AsyncLog.exception(e);
            return null;
        }
    }

    @Override
    public byte[] computeSharedSecret(byte[] key) {
        try {
            DHPublicKeySpec keySpec = new DHPublicKeySpec(new BigInteger(1, key), prime, generator);
            DHPublicKey publicKey = (DHPublicKey) KeyFactory.getInstance("DH").generatePublic(keySpec);
            KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
            keyAgreement.init(this.privateKey);
            keyAgreement.doPhase(publicKey, true);
            // The raw secret is read as unsigned and serialised again, then cut or zero-padded to
            // its first 32 bytes.
            return Arrays.copyOf(new BigInteger(1, keyAgreement.generateSecret()).toByteArray(), 32);
        } catch (Exception e) {
            AsyncLog.exception(e);
            return null;
        }
    }
}
